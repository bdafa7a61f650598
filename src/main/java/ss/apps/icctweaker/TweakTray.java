/*
 * Shows one rendering-intent list of an ICCTWEAKSET as a scrollable grid of colour swatches. A
 * choice at the top picks the intent, a canvas draws the cells, and a vertical scrollbar counts in
 * rows. Selection lives in a bit set indexed in step with intent_vec. Mouse releases on the canvas
 * become cell indices that drive the selection methods, and each selection method and edit (add,
 * insert, clone, delete) repaints and reports to the config panel through one reused
 * ICCTweakEvent. Edits also renumber every tweak id to its index and scroll the affected cell into
 * view, so the config panel must be set before any selection or edit.
 */
package ss.apps.icctweaker;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import ss.awt.BChoice;
import ss.awt.BPanel;
import ss.awt.BScrollbar;
import ss.awt.CommandCode;
import ss.awt.EnabledLook;
import ss.basis.SSConstants;
import ss.basis.SSObject;
import ss.data.ICCTWEAK;
import ss.data.ICCTWEAKSET;
import ss.gfx.ImageProcessor;
import ss.guikits.EnumKit;
import ss.guikits.LabelKit;
import ss.util.BBitSet;
import ss.util.ColourFlags;

public class TweakTray extends BPanel implements EnabledLook, CommandCode
{
	/**
	 * Cell pitch in pixels; used both for drawing swatches and for turning mouse positions back
	 * into cell indices.
	 */
	private Dimension	 cellsize		 = new Dimension(23, 23);
  /**
   * Margin between the canvas edge and the grid; paint clips to it and hit testing subtracts it.
   */
  private Insets     deco_insets   = new Insets(2, 2, 2, 2);
  /**
   * Offset of each swatch fill inside its black outline.
   */
  private int        cellpadding   = 1;
	/**
	 * Chooses the selection marker: false draws a rhombus, true a white square.
	 */
	private boolean		 square_select = false;
	/**
	 * Cells per row, recomputed by calculatePaging from the canvas width and read by the canvas
	 * for hit testing and drawing.
	 */
	private int			   columns;
	/**
	 * Its value is the index of the first visible row, not a pixel offset.
	 */
	private BScrollbar scrollbar 	   = null;
  private TweakCanvas   tweak_canvas;
	private BChoice					 renderingintent_choice;
	/**
	 * Maps a choice position to the intent code given to setRenderingIntent; the choice items are
	 * added in this same order.
	 */
	private int[]						 renderingintent_values = new int[]{ 0, 1, 2 };	// perceptual, colorimetric, saturation
	/**
	 * Bit i set means element i of intent_vec is selected; the editing methods resize it to the
	 * list length.
	 */
	private BBitSet			 	   bitset 		     = new BBitSet(0);

  private UserActionListener     action_listener     = new UserActionListener();
  private UserAdjustmentListener adjustment_listener = new UserAdjustmentListener();
  private UserComponentListener  component_listener  = new UserComponentListener();
  private UserItemListener       item_listener       = new UserItemListener();

	/**
	 * One event object reused for every editor notification; only its type is changed before each
	 * send.
	 */
	private ICCTweakEvent  te;
	/**
	 * Created on the first addActionListener call, so null means nothing was ever registered.
	 */
	private Vector				 action_listeners = null;
  private String       action_command;
  private int          command_code = 60100;
	private ICCTWEAKSETConfigPanel	iccts_editor;
	/**
	 * Set being edited; its perceptual, colorimetric and saturation lists are created empty on
	 * first use.
	 */
	private ICCTWEAKSET				iccts;
	/**
	 * 0, 1 or 2 for the active list, or -1 after an unknown code.
	 */
	private int						rendering_intent = 0;
	/**
	 * The same Vector object held by iccts, so edits made here change the set directly.
	 */
	private Vector				 intent_vec = null;

	/**
	 * Builds the intent row in the north, the swatch canvas in the centre and the scrollbar in the
	 * east; the scrollbar's constructor values are overwritten by the first calculatePaging call.
	 */
	private final void createGUI()
	{
		setLayout(new BorderLayout());

		Container 	p = new BPanel(new BorderLayout(4, 0));
						p.add(LabelKit.createLabel(12901, true, true), BorderLayout.WEST);
						renderingintent_choice = new BChoice();
						for (int i = 0; i < renderingintent_values.length; i++)
							renderingintent_choice.addItem(EnumKit.getLabel(8, renderingintent_values[i]));
						renderingintent_choice.addItemListener(item_listener);
						p.add(renderingintent_choice, BorderLayout.CENTER);
		add(p, BorderLayout.NORTH);
		tweak_canvas = new TweakCanvas(this);
    // Column and row counts depend on the canvas size, so every resize recomputes paging.
    tweak_canvas.addComponentListener(component_listener);
		add(tweak_canvas, BorderLayout.CENTER);
		scrollbar = new BScrollbar(BScrollbar.VERTICAL, 50, 10, 0, 101);
				scrollbar.addAdjustmentListener(adjustment_listener);
				// The canvas listens for focus on the scrollbar too, so its focus outline also
				// shows while the scrollbar has focus.
				scrollbar.addFocusListener(tweak_canvas);
		add(scrollbar, BorderLayout.EAST);
	}

  public String getActionCommand()
  {
    return(action_command);
  }

  public void setActionCommand(String action_command)
  {
     this.action_command = action_command;
  }

  /**
   * A null listener is ignored; adding the same listener twice stores it twice and it is then
   * called twice per notification.
   */
  public void addActionListener(ActionListener l)
  {
    if(action_listeners == null)
       action_listeners = new Vector();
    if(l != null)
    {
       action_listeners.addElement(l);
    }
  }

  /**
   * Returns false when no list exists yet or the listener is null; otherwise reports whether an
   * element was removed.
   */
  public boolean removeActionListener(ActionListener l)
  {
  	if(action_listeners != null)
    {
       return(l != null ? action_listeners.removeElement(l) : false);
    }
    return(false);
  }

  /**
   * Each registered listener gets a new ActionEvent carrying the current action command, in
   * registration order.
   */
  public synchronized void notifyActionListeners()
  {
    if(action_listeners != null)
    {
       //notify all of the registered ActionListeners
       for(int i = 0; i < action_listeners.size(); i++)
       {
        (( ActionListener )(action_listeners.elementAt(i))).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, action_command));
       }
    }
  }

  public int getCommandCode()
  {
    return(command_code);
  }

  public void setCommandCode(int command_code)
  {
    this.command_code = command_code;
  }

	public void setICCTWEAKSETConfigPanel(ICCTWEAKSETConfigPanel iccts_editor)
	{
		this.iccts_editor = iccts_editor;
	}

  public void repaintSwatches()
  {
    tweak_canvas.repaint();
  }

	/**
	 * Reloads the list for the current intent without notifying the editor; a null set leaves
	 * intent_vec null and the grid empty.
	 */
	public void setICCTWEAKSET(ICCTWEAKSET iccts)
	{
		this.iccts = iccts;
    tweak_canvas.repaint();

		setRenderingIntent(rendering_intent, false);
	}

  public int getCurrentIntentSize()
  {
    // Zero when no list is loaded.
    return((intent_vec != null) ? intent_vec.size() : 0);
  }

	/** Get the first element's index selected in the vector array.
	*/
	public int getFirstSelectedIndex()
	{
		// Scans bits from index 0 up, so the lowest selected index wins; -1 if none or no list.
		int		selected = -1;
		if(intent_vec != null)
		{
			int N = intent_vec.size();
			if(N > 0)
			{
				for(int i = 0; i < N; i++)
				{
					if(bitset.get(i))
					{
						selected = i;
						break;
					}
				}
			}
		}
		return(selected);
	}
	
	public ICCTWEAK getFirstSelected()
	{
		// Same scan as getFirstSelectedIndex, returning the element instead of its index.
		ICCTWEAK		selected = null;
		if(intent_vec != null)
		{
			int N = intent_vec.size();
			if(N > 0)
			{
				for(int i = 0; i < N; i++)
				{
					if(bitset.get(i))
					{
						selected = (ICCTWEAK)(intent_vec.elementAt(i));
						break;
					}
				}
			}
		}
		return(selected);
	}

	/** Get all selected elements, either the originals or clones of them.
	*/
	public Vector getAllSelected(boolean original)
	{
		// Stays null, rather than an empty Vector, when nothing is selected; results keep
		// ascending index order.
		Vector	vec = null;
		if(intent_vec != null)
		{
			int N = intent_vec.size();
			if(N > 0)
			{
				for(int i = 0; i < N; i++)
				{
					if(bitset.get(i))
					{
						if(vec == null) vec = new Vector(5, 5);
						SSObject	p = (ICCTWEAK)intent_vec.elementAt(i);
						if(original)
 						vec.addElement(p);
						else
 						vec.addElement(p.clone());
					}
				}
			}
		}
		return(vec);
	}

	public void removeAllSelections()
	{
		// Runs even with no list loaded, and always reports a selection change (type 2) to the
		// editor.
		bitset.clearAll();
		tweak_canvas.repaint();
		notifyEditor(2);
	}

	public void selectAll()
	{
		bitset.setAll();
		tweak_canvas.repaint();
		notifyEditor(2);
	}

	public void removeSelection(int i)
	{
		if(intent_vec != null)
		{
			int N = intent_vec.size();
			if(N > 0)
			{
				// An index outside 0..N-1 is ignored with no repaint and no notification; the same
				// holds for addSelection and setSelection.
				if(i > -1 && i < N)
				{
					bitset.clear(i);
					tweak_canvas.repaint();
					notifyEditor(2);
				}
			}
		}
	}

	public void addSelection(int i)
	{
		if(intent_vec != null)
		{
			int N = intent_vec.size();
			if(N > 0)
			{
				if(i > -1 && i < N)
				{
					bitset.set(i);
					tweak_canvas.repaint();
					notifyEditor(2);
				}
			}
		}
	}

	public void setSelection(int i)
	{
		if(intent_vec != null)
		{
			int N = intent_vec.size();
			if(N > 0)
			{
				if(i > -1 && i < N)
				{
					// Replaces the whole selection with the single cell, unlike addSelection.
					bitset.clearAll();
					bitset.set(i);
					tweak_canvas.repaint();
					notifyEditor(2);
				}
			}
		}
	}

	public void setSelectedRange(int i1, int i2)
	{
		if(intent_vec != null)
		{
			int N = intent_vec.size();
			if(N > 0)
			{
				// Both ends must be valid indices; their order does not matter, so (7, 3) selects
				// 3 through 7.
				if(i1 > -1 && i2 > -1 && i1 < N && i2 < N)
				{
					int minimum = Math.min(i1, i2);
					int maximum = Math.max(i1, i2);
					bitset.clearAll();
					for(int i = minimum; i <= maximum; i++)
						bitset.set(i);
					tweak_canvas.repaint();
					notifyEditor(2);
				}
			}
		}
	}

	/** @returns the selected element or null if key value not found.
	*/
	public ICCTWEAK setSelectionFromID(int key)
	{
		ICCTWEAK currentTweak = null;
		// A negative key or no list returns null without touching the selection.
		if(key > -1 && intent_vec != null)
		{
			int N = intent_vec.size();
			int selected = -1;
			for(int i = 0; i < N; i++)
			{
				currentTweak = (ICCTWEAK)(intent_vec.elementAt(i));
				// Linear search by id; syncTweakIDs keeps id equal to index, so this normally
				// finds index key.
				if(currentTweak.id == key)
				{
					selected = i;
					break;
				}
			}
			// When no id matches, the selection is still cleared, but there is no repaint or
			// notification and null is returned.
			bitset.clearAll();
			if(selected > -1)
			{
				bitset.set(selected);
				calculatePaging(selected);
				syncTweakIDs();
	 			tweak_canvas.repaint();
				notifyEditor(2);
				return(currentTweak);
			}
		}
		return(null);
	}

	public void addNewTweak(ICCTWEAK new_tweak)
	{
		if(new_tweak != null && intent_vec != null)
		{
			// The bit set is grown before bit N is set, so the new last element can be marked as
			// the only selection.
			int N = intent_vec.size();
			bitset.clearAll();
			bitset.setSize(N + 1);
			intent_vec.addElement(new_tweak);
			bitset.set(N);
			calculatePaging(N);
			syncTweakIDs();
 			tweak_canvas.repaint();
			notifyEditor(3);
		}
	}

	/**
	 * Inserts right after the highest selected index, or appends when nothing is selected.
	 * Example: N=5 with {1,3} selected inserts at 4, pushing the old element 4 to 5; with 4
	 * selected the position equals N and it is appended.
	 */
	public void insertNewTweak(ICCTWEAK new_tweak)
	{
		if(new_tweak != null && intent_vec != null)
		{
			int N = intent_vec.size();
			int toppest_selected;
			for(toppest_selected = N - 1; toppest_selected > -1; toppest_selected--)
			{
				if(bitset.get(toppest_selected))
					break;
			}
			if(toppest_selected > -1)
			{
				toppest_selected++;
				if(toppest_selected < N)
				{
					intent_vec.insertElementAt(new_tweak, toppest_selected);
				}
				else intent_vec.addElement(new_tweak);
			}
			else 
			{
				toppest_selected = N;
				intent_vec.addElement(new_tweak);
			}
			bitset.clearAll();
			bitset.setSize(N + 1);
			bitset.set(toppest_selected);
			calculatePaging(toppest_selected);
			syncTweakIDs();
			tweak_canvas.repaint();
			notifyEditor(3);
		}
	}

	/**
	 * The loop bound N is fixed before any clone is appended, so clones are never cloned again.
	 * Example: N=4 with {0,2} selected appends clones at 4 and 5, which become the selection.
	 */
	public void cloneSelectedTweaks()
	{
		if(intent_vec != null)
		{
			int N = intent_vec.size();
			if(N > 0)
			{
				boolean clonesDone = false;
				for(int i = 0; i < N; i++)
				{
					if(bitset.get(i))
					{
						SSObject original = (ICCTWEAK)(intent_vec.elementAt(i));
						intent_vec.addElement(original.clone());
						clonesDone = true;
					}
				}
				if(clonesDone)
				{
					int newN = intent_vec.size();
					bitset.clearAll();
					bitset.setSize(newN);
					for(int os = N; os < newN; os++)
						bitset.set(os);
					// Pages to N, the first clone.
					calculatePaging(N);
					syncTweakIDs();
				  tweak_canvas.repaint();
					notifyEditor(3);
				}
			}
		}
	}

	public void deleteSelectedTweaks()
	{
		if(intent_vec != null)
		{
			int N = intent_vec.size();
			int D = -1;
			if(N > 0)
			{
  		  // Walking from the end means each removal only shifts elements that were already
  		  // visited, so the remaining bits still match their elements.
  		  for(int i = N - 1; i > -1; i--)
			  {
				  if(bitset.get(i))
					{
					  intent_vec.removeElementAt(i);
						// Ends as the lowest removed index, which becomes the paging target;
						// calculatePaging clamps it if it now lies past the end.
						D = i;
					}
				}
				if(D > -1)
				{
					N = intent_vec.size();
					bitset.setSize(N);
					bitset.clearAll();
					calculatePaging(D);
					syncTweakIDs();
 					tweak_canvas.repaint();
					notifyEditor(3);
				}
			}
		}
	}

	/**
	 * Empties the Vector held by iccts as well, since intent_vec is that same object.
	 */
	public void deleteAllTweaks()
	{
		if(intent_vec != null)
		{
			intent_vec.removeAllElements();
			bitset.setSize(0);
			calculatePaging(0);
 			tweak_canvas.repaint();
			notifyEditor(3);
		}
	}

	/**
	 * Appends every element of tweaks after the current M elements and selects only the new ones;
	 * an empty or null vector changes nothing. Each element is cast to ICCTWEAK.
	 */
	public void insertTweaks(Vector tweaks, boolean cloned)
	{
		if(tweaks != null && intent_vec != null)
		{
			int N = tweaks.size();
			int M = intent_vec.size();
			if(N > 0)
			{
				bitset.clearAll();
				bitset.setSize(M + N);
				for(int i = 0; i < N; i++)
				{
					SSObject tw = (ICCTWEAK)(tweaks.elementAt(i));
					if(cloned)
						intent_vec.addElement(tw.clone());
					else
						intent_vec.addElement(tw);
					bitset.set(M + i);
				}
				calculatePaging(M);
				syncTweakIDs();
 				tweak_canvas.repaint();
				notifyEditor(3);
			}
		}
	}

	/** synchronize all elements' id's with vector's indices.
	*/
	private final synchronized void syncTweakIDs()
	{
		if(intent_vec != null)
			for(int i = 0, N = intent_vec.size(); i < N; i++)
				(( ICCTWEAK )(intent_vec.elementAt(i))).id = i;
	}

	/**
	 * Only types 2 (selection changed) and 3 (list contents changed) are forwarded; the editor
	 * must already be set.
	 */
	private final void notifyEditor(int item)
	{
		if(item == 2 
		|| item == 3)
		{
			te.setType(item);
			iccts_editor.processTweakEvent(te);
		}
	}

	public int getRenderingIntent()
	{
		return(rendering_intent);
	}

	/** Changes <code>iccts</code>'s respective collection, and sets <code>intent_vec</code> to it.
		Finally does a repaint, <b>clearing out the selected TweakValue</b>.
    Any value other than <i>0</i>, <i>1</i> or <i>2</i> sets <i>rendering_intent</i> to <i>-1</i>.

    @param i rendering intent: 0 perceptual, 1 colorimetric, 2 saturation.
    @param toeditor whether the editor is notified afterwards.
	*/
	private final void setRenderingIntent(int i, boolean toeditor)
	{
		intent_vec = null;
		if(iccts != null)
		{
			switch(i)
			{
				// A missing list is created and stored back in iccts so later edits persist in the
				// set.
				case 0:	if(iccts.perceptual == null) iccts.perceptual = new Vector();
								intent_vec = iccts.perceptual;
                rendering_intent = i;
								break;
				case 1:	if(iccts.colorimetric == null) iccts.colorimetric = new Vector();
								intent_vec = iccts.colorimetric;
                rendering_intent = i;
								break;
				case 2:	if(iccts.saturation == null) iccts.saturation = new Vector();
								intent_vec = iccts.saturation;
                rendering_intent = i;
								break;
				// An unknown code with a set present gives -1 and a null list; with no set,
				// rendering_intent keeps its previous value.
				default:	rendering_intent = -1;
			}
		}
		if(rendering_intent > -1)
		{
			String 	N_elems = (intent_vec == null) ? "null vector, not loaded?" : ("with " + intent_vec.size() + " elements");
			if(iccts != null)
			{
				// Tells the set which intent is now active.
				iccts.setRenderingIntent(rendering_intent);
			}
		}
		else
		{
			if(iccts != null)
			{
			}
		}
			
		// Any switch drops the selection and sizes the bit set to the new list, 0 when there is
		// none.
		bitset.clearAll();
    if(intent_vec != null)
			bitset.setSize(intent_vec.size());
		else
			bitset.setSize(0);
		calculatePaging(0);
 		tweak_canvas.repaint();
		if(toeditor) notifyEditor(3);
	}

	/**
    Setting <i>rendering_intent</i> to <i>-1</i> means switching to <i>NULL</i>.
	*/
	public void setRenderingIntent(int i)
	{
		// Public entry point, which notifies the editor with type 3 after switching.
		setRenderingIntent(i, true);
	}

	/**
	 * Derives columns from the interior width and the row count as ceil(N/columns), sets the
	 * scrollbar in row units, and scrolls only when the row of index is hidden. Example: a 240x100
	 * canvas gives an interior of 235x95, 10 columns and 4 visible rows; N=57 gives 6 rows; index
	 * 56 is row 5, so with value 0 it scrolls to 5.
	 */
	private final void calculatePaging(int index)
	{
		if(intent_vec != null)
		{
			int  N   = intent_vec.size();
			Dimension dim = new Dimension(tweak_canvas.getSize().width - deco_insets.left - deco_insets.right - 1,
							   					  tweak_canvas.getSize().height - deco_insets.top - deco_insets.bottom - 1);

			scrollbar.setUnitIncrement(1);

			columns		   = dim.width / cellsize.width;
			int  rows 	   = (int)Math.ceil((double)N / (double)columns);
			
			scrollbar.setMinimum(0);
			scrollbar.setMaximum(rows);
			
			int  visibleRows = dim.height / cellsize.height;
			
			scrollbar.setBlockIncrement(visibleRows);
			
			// When all rows fit, the thumb covers the whole range.
			if(rows * cellsize.height > dim.height)
				scrollbar.setVisibleAmount(visibleRows);
			else	
				scrollbar.setVisibleAmount(rows);
				
			// Clamps index to 0..N-1, or 0 for an empty list.
			if(index < 0) index = 0;
			else
			{
				if(index >= N)
				{
					index = (N > 0) ? (N - 1) : 0;
				}
			}
			int  selrow   = (int)(index / columns);			
			int  scrollV  = scrollbar.getValue();
		
			if(scrollV < rows)
			{
				// scroll only when the selected row is out of view
				if(!(selrow < scrollV + visibleRows && selrow >= scrollV))
  				scrollbar.setValue(selrow);
			}
			else
			{
				// A value at or past the row count, as after deletions, snaps to the last row or
				// 0.
				if(rows > 0)
					scrollbar.setValue(rows - 1);
				else	
					scrollbar.setValue(0);
			}
			scrollbar.repaint();
		} 
		else
		{
			// With no list, every scrollbar figure is reset to zero.
			scrollbar.setValue(0);
			scrollbar.setUnitIncrement(0);
			scrollbar.setMinimum(0);
			scrollbar.setMaximum(0);
			scrollbar.setBlockIncrement(0);
			scrollbar.setVisibleAmount(0);
			scrollbar.repaint();
		}
	}
	
	public TweakTray()
	{
    createGUI();
		// Created after the GUI exists; the event's source is this tray.
		te = new ICCTweakEvent(this, 0);
	}

  private class UserActionListener implements ActionListener
  {
    public void actionPerformed(ActionEvent evt)
    {
    }
  }

  private class UserAdjustmentListener implements AdjustmentListener
  {
    public void adjustmentValueChanged(AdjustmentEvent evt)
    {
      // Paint derives the first visible cell from the scrollbar value, so any scroll needs a
      // redraw.
      tweak_canvas.repaint();
    }
  }

  private class UserComponentListener implements ComponentListener
  {
    public void componentResized(ComponentEvent evt)
    {
      // Keeps the first selected cell in view; -1 when there is no selection is clamped to 0
      // inside calculatePaging.
      calculatePaging(getFirstSelectedIndex());
    }

    public void componentMoved(ComponentEvent evt)
    {
    }
    public void componentShown(ComponentEvent evt)
    {
    }
    public void componentHidden(ComponentEvent evt)
    {
    }
  }

	private class UserItemListener implements ItemListener
  {
		BChoice choice;
    public void itemStateChanged(ItemEvent evt)
    {
			if(evt.getSource() instanceof BChoice)
			{
				choice = (BChoice)evt.getSource();
				
				if(choice == renderingintent_choice)
				{
					// Maps the chosen position through renderingintent_values and switches lists,
					// notifying the editor.
					setRenderingIntent(renderingintent_values[renderingintent_choice.getSelected()]);
				}
			}
    }
  }

  /**
   * Static nested canvas that reads the tray's private state directly: cell size, insets, list,
   * bit set, scrollbar and columns.
   */
  private static class TweakCanvas extends Canvas implements MouseListener, FocusListener, KeyListener
  {
		private final TweakTray	tray;
    private Dimension   dim;
		private String			empty_text;
		private int[] 			rhombus_x, rhombus_y;
		private int[]   		rhombus_tx, rhombus_ty;
		/**
		 * Anchor for shift-click ranges; -1 until a first click sets it.
		 */
		private int		  	  last_cell = -1;
		private Dimension   pref_size, pref_grid;
		private boolean			has_focus = false;

		public TweakCanvas(TweakTray tray)
		{
			this.tray = tray;
			empty_text = LabelKit.getLabel(472);
			rhombus_x 	= new int[4];
			rhombus_y 	= new int[4];
			rhombus_tx 	= new int[4];
			rhombus_ty 	= new int[4];
			pref_grid = new Dimension(10, 4);
			// 10x4 cells plus insets and one pixel: 10*23+5 = 235 wide, 4*23+5 = 97 high.
			pref_size  = new Dimension(pref_grid.width * this.tray.cellsize.width + this.tray.deco_insets.left + this.tray.deco_insets.right + 1,
											   			 pref_grid.height * this.tray.cellsize.height + this.tray.deco_insets.top + this.tray.deco_insets.bottom + 1);
      setSize(pref_size);
			addMouseListener(this);
			addFocusListener(this);
		}

		public void keyTyped(KeyEvent e) {}
		public void keyPressed(KeyEvent e) {}
		public void keyReleased(KeyEvent e) {}
		public void mouseClicked(MouseEvent e) {}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		public void mousePressed(MouseEvent e) 
		{
			// to gain focus.
			requestFocus();
		}
		public void mouseReleased(MouseEvent e) 
		{
			updateSelected(e);
		}

		/**
		 * Converts a release position into a list index and applies the click rule: plain click
		 * selects one cell, Ctrl toggles, Shift selects a range from the anchor.
		 */
		private final void updateSelected(MouseEvent e)	
		{
			if(tray.intent_vec != null && tray.intent_vec.size() > 0)
			{
				int tx = e.getX() - tray.deco_insets.left, ty = e.getY() - tray.deco_insets.top;
				dim = getSize(dim);

				int tw = tray.columns * tray.cellsize.width;
        int th = dim.height - tray.deco_insets.top - tray.deco_insets.bottom;

				// A click outside the grid clears the selection unless Shift or Ctrl is held.
				if(tx <= -1 || ty <= -1 || tx >= tw || ty > th)
				{
				  if((e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK)) == 0)
						tray.removeAllSelections();
				  return;
				}

				// First visible row times columns, plus grid row times columns, plus column.
				// Example: value 2, 10 columns, click at (50,30): tx=48, ty=28 gives row 1, column
				// 2, so 20+10+2 = 32.
				int newSelected = tray.scrollbar.getValue() * tray.columns + tray.columns * (ty / tray.cellsize.height) + (tx / tray.cellsize.width); 

				if(newSelected < tray.intent_vec.size())
				{
					if(e.isShiftDown())
					{
						// Shift does not move an existing anchor, so successive shift-clicks all
						// extend from the same cell; Shift is checked before Ctrl, so Shift+Ctrl
						// also selects a range.
						if(last_cell < 0)
						{
							last_cell = newSelected;
							tray.setSelection(newSelected);
						}
						else tray.setSelectedRange(last_cell, newSelected);
					}
					else if(e.isControlDown())
					{
						if(tray.bitset.get(newSelected))
							tray.removeSelection(newSelected);
						else tray.addSelection(newSelected);
						last_cell = newSelected;
					}
					 else 
					{
						tray.setSelection(newSelected);
						last_cell = newSelected;
					}
				}
				else
				{
				  // An empty cell past the last element is treated like a click outside the grid.
				  if((e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK)) == 0)
					 tray.removeAllSelections();
				}
			}
		}

		public Dimension getMinimumSize()
		{
			return(pref_size);
		}

		/**
		 * Minimum and preferred sizes both resolve to pref_size through this method.
		 */
		public Dimension getPreferedSize()
		{
     	return(getMinimumSize());
		}

		public Dimension getPreferredSize()
		{
			return(getPreferedSize());
		}

    /**
     * Lets the canvas receive focus by keyboard traversal.
     */
    public boolean isFocusTraversable()
    {
      return(true);
    }

		public void focusGained(FocusEvent e)
		{
			// Repaints only when the focus state really changes, to redraw the outline.
			if(!has_focus)
			{
				has_focus = true;
				repaint();
			}
		}

		public void focusLost(FocusEvent e)
		{
			if(has_focus)
			{
				has_focus = false;
				repaint();
			}
		}

    /**
     * Skips the default background clear; paint covers every pixel with its frame, outline and
     * white fill.
     */
    public void update(Graphics g)
    {
      paint(g);
    }

    /**
     * Draws a sunken frame, a focus outline, then the swatches of the visible rows clipped to the
     * insets, or the empty text when there is no list or it is empty.
     */
    public void paint(Graphics g)
    {
      boolean 	empty = true;
      Dimension d1 = getSize(dim);

			g.setColor(getBackground());
			g.draw3DRect(1, 1, d1.width - 3, d1.height - 3, false);
			g.setColor(Color.white);
			g.fillRect(2, 2, d1.width - 4, d1.height - 4);

      if(has_focus)
        g.setColor(Color.black);
      else 
        g.setColor(getBackground());
      g.drawRect(0, 0, d1.width - 1, d1.height - 1);

			g.clipRect(tray.deco_insets.left, tray.deco_insets.top, d1.width - tray.deco_insets.left - tray.deco_insets.right, d1.height - tray.deco_insets.top - tray.deco_insets.bottom);

			if(tray.intent_vec != null)
			{
				int  N = tray.intent_vec.size();
			
				if(N > 0)
				{
					empty = false;
          
          int  row = 0, col = 0;
          int  posX = 0, posY = 0;
					int[] rgb = new int[3];
					int  where_cell;
					// For the 23-pixel cell this is 7, used as the square marker's inset.
					int  square_pad = (int)(tray.cellsize.width / 3);
				
					if(!tray.square_select)
					{
						// Rhombus corners relative to the cell; for 23x23 with pad 8 they are
						// (12,8), (16,12), (12,16) and (8,12).
						int xh = (int)(tray.cellsize.width / 2.0 + 0.5);
						int yh = (int)(tray.cellsize.height / 2.0 + 0.5);
						int pad = square_pad + 1;
					
						rhombus_x[0] = xh; 				rhombus_y[0] = pad;
						rhombus_x[1] = tray.cellsize.width - pad + 1; 	rhombus_y[1] = yh;
						rhombus_x[2] = xh; 				rhombus_y[2] = tray.cellsize.height - pad + 1;
						rhombus_x[3] = pad; 			rhombus_y[3] = yh;
					}
				
					int first_cell = tray.scrollbar.getValue() * tray.columns;
					int scrollbar_vibleamount = tray.scrollbar.getVisibleAmount();
					// Draws one row beyond the visible amount so a partly shown bottom row is
					// filled, capped at N. This local shadows the anchor field. Example: value 2,
					// 10 columns and 4 visible rows draws cells 20 to 69.
					int last_cell =  first_cell + ((scrollbar_vibleamount + 1) * tray.columns) + 0;
					if(last_cell >= N)
						last_cell = N;
				
					for(int i = first_cell; i < last_cell; i++)
					{
						where_cell = i;
					
						// row counts cells drawn so far; each multiple of columns starts a new
						// line at the left inset.
						if(row % tray.columns == 0)
						{
						  if(row > 0)
							  posY += tray.cellsize.height;
							else 
								posY = tray.deco_insets.top;
							posX = tray.deco_insets.left;
							col++;
					  }
						else
						{
							posX += tray.cellsize.width;
						}
						
						// Decodes the tweak's displayrgb into components and takes the matching
						// Color from the shared cache.
						ColourFlags.decodeRGB(rgb, (( ICCTWEAK )(tray.intent_vec.elementAt(where_cell))).displayrgb);
						Color cc = ImageProcessor.COLOR_CACHE.get(rgb[0], rgb[1], rgb[2]);
					
						g.setColor(Color.black);

						// Outlines are one pixel wider than the pitch, so neighbours share border
						// lines; the fill starts cellpadding inside and stops before the next
						// outline.
						g.drawRect(posX, posY, tray.cellsize.width, tray.cellsize.height);

						g.setColor(cc);

						g.fillRect(posX + tray.cellpadding, posY + tray.cellpadding, tray.cellsize.width - tray.cellpadding, tray.cellsize.height - tray.cellpadding);
					
						if(tray.bitset.get(where_cell))
						{
							if(tray.square_select)
							{
								g.setColor(Color.black);
								g.drawRect(posX + square_pad, posY + square_pad, tray.cellsize.width - square_pad - square_pad, tray.cellsize.height - square_pad - square_pad);
								g.setColor(Color.white);
								g.fillRect(posX + square_pad + 1, posY + square_pad + 1, tray.cellsize.width - square_pad - square_pad - 1, tray.cellsize.height - square_pad - square_pad - 1);													
							}
							else
							{
      					// Moves the cell-relative rhombus to this cell's position before filling
      					// and outlining it.
      					rhombus_tx[0] = posX + rhombus_x[0];	 rhombus_ty[0] = posY + rhombus_y[0];
      					rhombus_tx[1] = posX + rhombus_x[1];	 rhombus_ty[1] = posY + rhombus_y[1];
      					rhombus_tx[2] = posX + rhombus_x[2];	 rhombus_ty[2] = posY + rhombus_y[2];
      					rhombus_tx[3] = posX + rhombus_x[3];	 rhombus_ty[3] = posY + rhombus_y[3];

								g.setColor(Color.white);
      					g.fillPolygon(rhombus_tx, rhombus_ty, 4);

								g.setColor(Color.black);
      					g.drawPolygon(rhombus_tx, rhombus_ty, 4);
							}
						}

						row++;
					}
				}
			}

			if(empty)
			{
        // The empty text uses the focus colour, so it blends into the background when the canvas
        // is unfocused.
        if(has_focus)
          g.setColor(Color.black);
        else 
          g.setColor(getBackground());
				g.setFont(SSConstants.smallFont);
				g.drawString(empty_text, tray.deco_insets.left + 5, tray.deco_insets.top + 5 + g.getFontMetrics().getAscent());
			}
		}
  }
}
